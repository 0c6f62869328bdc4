/*
 * Declares an empty public final class with no fields, constructors or methods.
 */
package com.velrerel.shopping.list;

public final class AnimationHelper$$ExternalSyntheticApiModelOutline0 {
}
