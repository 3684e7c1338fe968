/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.albeza.albeza_shop.model;

public class ServerInfo {
}
