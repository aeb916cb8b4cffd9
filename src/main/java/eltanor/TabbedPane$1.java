/*
 * Declares an empty package-private class with no members or behaviour.
 */
package eltanor;

class TabbedPane$1 {}
