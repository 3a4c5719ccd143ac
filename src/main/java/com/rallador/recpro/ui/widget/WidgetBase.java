/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.rallador.recpro.ui.widget;

public abstract class WidgetBase {
}
