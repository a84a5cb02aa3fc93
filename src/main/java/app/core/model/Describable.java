/*
 * Declares one method that returns an object's values as a string array.
 */
package app.core.model;

public interface Describable {
    String[] getValues();
}
