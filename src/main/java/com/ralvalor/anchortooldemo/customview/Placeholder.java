/*
 * Empty class with no members and no behavior.
 */
package com.ralvalor.anchortooldemo.customview;

class Placeholder
{
}
