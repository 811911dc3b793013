/*
 * Mutable holder for one string value, set at construction and changeable through its public
 * field.
 */
package app.holder;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
