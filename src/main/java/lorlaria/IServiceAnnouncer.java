/*
 * Register, unregister and status query for the network service announcement.
 */
package lorlaria;

public interface IServiceAnnouncer {
    public void registerService();
    public void unregisterService();
    public boolean isRegistered();
}
