// SM-crypto key device: a plain stand-in for the key maker's ECC public key block (coordinates are
// 64 bytes, right-aligned).
package iaik.gm.guomi.wrapper;

public class ECCPUBLICKEYBLOB {
    public long BitLen;
    public byte[] XCoordinate = new byte[64];
    public byte[] YCoordinate = new byte[64];
}
