// Stands in for the device's VM name where Retrofit reads it: on a device (Dalvik/ART) Retrofit hands Call.enqueue
// callbacks to the main thread; on the test JVM it would run them on OkHttp's threads, where the app's dialogs fail.
package stubserver;

/** Sets up retrofit2.Platform of the calling sandbox as on a device; the VM name is restored at once, so OkHttp
 * and everything else still see the JVM. */
final class DalvikName {
    private DalvikName() {}

    static synchronized void retrofitAsOnDevice() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DalvikName.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
