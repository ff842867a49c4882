package wd;

/**
 * The platform component of the SDK: its cores implement it, and the one that started registers itself here.
 */
public interface PlatformComponent {
    static PlatformComponent getInstance() {
        return Holder.instance;
    }

    final class Holder {
        public static volatile PlatformComponent instance;
    }
}
