/*
 * Declares an empty class whose only content is its type.
 */
package com.branotra.bean;

public class HomeUpdateMsg {
}
