/*
 * Registers the services named by the feign.services system property in FeignServiceRegister, then
 * starts Spring Boot, so they are published before the context starts.
 */
package kd.bos.mservice.rpc.feign;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class FeignServerApplication {

	public static void main(String[] args) {
		registerServices(System.getProperty("feign.services"));
		SpringApplication.run(FeignServerApplication.class, args);
	}

	/**
	 * 发布服务：interface=class 或 interface=class@appId，逗号分隔
	 */
	public static void registerServices(String services) {
		if (services == null) {
			return;
		}
		for (String service : services.split(",")) {
			if (service.isBlank()) {
				continue;
			}
			// E.g. " a.I = b.Impl@app1" registers a.I to b.Impl for app app1 after trimming; an
			// entry without "=" throws at index 1.
			String[] interfaceAndClass = service.split("=", 2);
			String[] classAndApp = interfaceAndClass[1].split("@", 2);
			FeignServiceRegister.register(interfaceAndClass[0].trim(), classAndApp[0].trim(),
					classAndApp.length > 1 ? classAndApp[1].trim() : null);
		}
	}
}
