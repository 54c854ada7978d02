// SM-crypto key device: a plain stand-in for the key maker's device information block.
package iaik.gm.guomi.wrapper;

public class DEVINFO {
    public static class VERSION {
        public char major;
        public char minor;
    }

    public VERSION version = new VERSION();
    public String SerialNumber = "";
    public long DevAuthAlgId;
}
