/*
 * Empty final class that declares no members.
 */
package de.welbevex.woerterbuecher;

public final class ResourceHolder {
}
