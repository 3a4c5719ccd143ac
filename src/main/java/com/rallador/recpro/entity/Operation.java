/*
 * Integer codes for an operation type: create is 1, update is 2, delete is 3.
 */
package com.rallador.recpro.entity;

public final class Operation {
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_UPDATE = 2;
}
