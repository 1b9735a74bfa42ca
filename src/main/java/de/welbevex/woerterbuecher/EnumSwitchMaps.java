/*
 * Empty final class with no fields, methods or constructors declared.
 */
package de.welbevex.woerterbuecher;

final class EnumSwitchMaps
{
}
