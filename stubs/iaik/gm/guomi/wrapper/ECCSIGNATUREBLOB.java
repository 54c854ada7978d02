// SM-crypto key device: a plain stand-in for the key maker's ECC signature block (r and s are 64
// bytes, right-aligned).
package iaik.gm.guomi.wrapper;

public class ECCSIGNATUREBLOB {
    public byte[] r = new byte[64];
    public byte[] s = new byte[64];
}
