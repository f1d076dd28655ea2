/*
 * Holds one e_2 instance, supplied at construction, in a public field.
 */
package org.sybelia.htwebview.model.bean;

import org.a.a.e_2;

public class Wrapper {
    public e_2 element;

    public Wrapper(e_2 element) {
        this.element = element;
    }
}
