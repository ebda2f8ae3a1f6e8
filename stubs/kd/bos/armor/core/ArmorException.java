// Stand-in for the platform's kd.bos.armor.core.ArmorException: a call refused by flow control.
package kd.bos.armor.core;

public class ArmorException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
