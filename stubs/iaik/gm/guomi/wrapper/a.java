// SM-crypto key device: a plain stand-in for the key maker's result holder; a[0] receives the error
// code of each device call (0 = done).
package iaik.gm.guomi.wrapper;

public class a {
    public int[] a = new int[1];
}
