// SM-crypto key device: a plain stand-in for the key maker's RSA public key block (the callers read none of it).
package iaik.gm.guomi.wrapper;

public class RSAPUBLICKEYBLOB {
}
