/*
 * Empty type that WxPayServiceImpl.pay declares as its return type.
 */
package com.valbevo.inchphoto.ui.model;

public class PayResponse {
}
