/*
 * An empty serializable base type with no fields of its own.
 */
package com.mivivel.base;

import java.io.Serializable;

public class BaseJson implements Serializable {
}
