// Stand-in for the platform's kd.bos.service.InvokeService: the generic invoking service's interface.
package kd.bos.service;

public interface InvokeService {
}
