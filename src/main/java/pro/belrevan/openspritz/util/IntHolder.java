/*
 * Wraps one int supplied at construction; the final field keeps it fixed afterwards.
 */
package pro.belrevan.openspritz.util;

public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
