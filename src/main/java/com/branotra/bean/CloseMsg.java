package com.branotra.bean;

/**
 * Has no fields; posting it asks the account screens to close.
 */
public class CloseMsg {
}
