package wd;

/**
 * The platform component of the SDK: its cores implement it, and the one that started registers itself here.
 */
public interface a_2 {
    static a_2 getInstance() {
        return Holder.instance;
    }

    final class Holder {
        public static volatile a_2 instance;
    }
}
