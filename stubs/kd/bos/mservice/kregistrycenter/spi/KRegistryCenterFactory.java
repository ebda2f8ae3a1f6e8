// Stand-in for the platform's kd.bos.mservice.kregistrycenter.spi.KRegistryCenterFactory: the registry center is
// ZooKeeper, reached through Curator at each registration's registry URL (a connect string).
package kd.bos.mservice.kregistrycenter.spi;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.mservice.kregistrycenter.CallNotify;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.ZKPaths;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;

public class KRegistryCenterFactory {
    private static final KRegistryCenter registryCenter = new ZookeeperRegistryCenter();

    public static KRegistryCenter getRegistryCenter() {
        return registryCenter;
    }

    private static class ZookeeperRegistryCenter implements KRegistryCenter {
        private final Map<String, CuratorFramework> clients = new ConcurrentHashMap<>();

        private CuratorFramework client(RegistrationInfo info) {
            String url = Objects.requireNonNull(info.getRegistryUrl(), "spring.cloud.kcommonregistry.connect-string is not set");
            return clients.computeIfAbsent(url, k -> {
                // the chroot is part of the registration's root path already
                CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder()
                        .connectString(url.split("/")[0]).retryPolicy(new ExponentialBackoffRetry(1000, 3));
                if (info.getUsername() != null) {
                    builder.authorization("digest", (info.getUsername() + ":" + info.getPassword()).getBytes(StandardCharsets.UTF_8));
                }
                CuratorFramework client = builder.build();
                client.start();
                return client;
            });
        }

        private static String nodePath(RegistrationInfo info) {
            return info.getRootPath() + info.categoryPath + "/" + URLEncoder.encode(info.fullUrl, StandardCharsets.UTF_8);
        }

        @Override
        public void doSaveRegister(RegistrationInfo info) {
            try {
                client(info).create().creatingParentsIfNeeded()
                        .withMode(info.isEphemeral() ? CreateMode.EPHEMERAL : CreateMode.PERSISTENT).forPath(nodePath(info));
            } catch (KeeperException.NodeExistsException e) {
                // registered already
            } catch (Exception e) {
                throw new IllegalStateException("registry failed: " + nodePath(info), e);
            }
        }

        @Override
        public void doRemoveRegister(RegistrationInfo info) {
            try {
                client(info).delete().forPath(nodePath(info));
            } catch (KeeperException.NoNodeException e) {
                // not registered
            } catch (Exception e) {
                throw new IllegalStateException("unregistry failed: " + nodePath(info), e);
            }
        }

        @Override
        public void doAddSubscribeListener(RegistrationInfo info, CallNotify callNotify) {
            String path = info.getRootPath() + info.categoryPath;
            CuratorCache cache = CuratorCache.build(client(info), path);
            cache.listenable().addListener((type, oldData, data) -> callNotify.notifyChange(path, cache.stream()
                    .map(ChildData::getPath).filter(p -> !p.equals(path)).map(ZKPaths::getNodeFromPath)
                    .collect(Collectors.toList())));
            cache.start();
        }

        @Override
        public List<String> getProviderList(RegistrationInfo info, String path) {
            try {
                return client(info).getChildren().forPath(info.getRootPath() + path);
            } catch (KeeperException.NoNodeException e) {
                return Collections.emptyList();
            } catch (Exception e) {
                throw new IllegalStateException("provider list failed: " + path, e);
            }
        }
    }
}
