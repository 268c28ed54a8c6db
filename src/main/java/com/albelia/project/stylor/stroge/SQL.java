/*
 * Declares an empty final class with no members.
 */
package com.albelia.project.stylor.stroge;

public final class SQL {
}
