/*
 * Plain mutable holder for a new game's target and typ flag.
 */
package com.dorlenix.expert.unocounter;

class NewGameData {
    public int target;
    public boolean typ;
}
