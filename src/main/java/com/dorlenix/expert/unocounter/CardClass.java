/*
 * A card's face index and Id; the no-argument constructor gives index 0 and Id -1.
 */
package com.dorlenix.expert.unocounter;

class CardClass{
    public int Index;
    public int Id;
    public CardClass(){
        Index = 0;
        Id = -1;
    }
    public CardClass(int _idx, int _id){
        Index = _idx;
        Id = _id;
    }
}
