/*
 * Serializable holder for a player's id and two name parts.
 */
package com.dorlenix.expert.unocounter;

import java.io.Serializable;

class UserData implements Serializable{     //данные игрока
    public long UID;
    public String sname;
    public String fname;
}
