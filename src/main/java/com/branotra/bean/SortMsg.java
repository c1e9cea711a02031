/*
 * Empty class with no fields or methods, so each instance carries only its type.
 */
package com.branotra.bean;

public class SortMsg {
}
