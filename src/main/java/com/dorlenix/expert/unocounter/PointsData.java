package com.dorlenix.expert.unocounter;

import java.io.Serializable;

/**
 * One player's points. It is Serializable so it can be written inside RoundData.
 */
class PointsData implements Serializable {
    public long UID; // user ID from db
    public int points; // points for user
}
