/*
 * Empty class with no fields or methods; it carries no state or behavior.
 */
package com.gardanex.ingenium.tca343.ClientAlias;

public class YourCoaching {
}
