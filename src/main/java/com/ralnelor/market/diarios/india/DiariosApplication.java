/*
 * Adds no members to the core application class, so its behavior is inherited unchanged.
 */
package com.ralnelor.market.diarios.india;

public class DiariosApplication extends com.ralnelor.market.diarios.core.DiariosApplication {
}
