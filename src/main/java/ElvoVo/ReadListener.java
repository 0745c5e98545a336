/*
 * No-argument callback that hid4java invokes after each successful packet read.
 */
package ElvoVo;

public interface ReadListener {
    public void ReadMethod();
}
