package com.dorlenix.expert.unocounter;

import java.io.Serializable;

/**
 * One round's data. Every field must stay Serializable for the object to be written.
 */
class RoundData implements Serializable {
	public long delerID;//Delers user ID
	public int RID;//round ID
	public PointsData []points;//points array
}
