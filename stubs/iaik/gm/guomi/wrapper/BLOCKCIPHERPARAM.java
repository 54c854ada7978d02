// SM-crypto key device: a plain stand-in for the key maker's block cipher parameters (the callers set none).
package iaik.gm.guomi.wrapper;

public class BLOCKCIPHERPARAM {
}
