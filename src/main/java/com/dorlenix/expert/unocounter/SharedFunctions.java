/*
 * Gives static helpers for long arrays, timestamps and file writing. The array helpers never
 * change the array passed in. When they change the contents they return a new array, and otherwise
 * they return the same reference. Searches are linear scans that return the first match.
 */
package com.dorlenix.expert.unocounter;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.List;

public class SharedFunctions {
    public static int FindLongInArray(final long LongToSearch, final long[] ArrayToSearch){//function for searching value in non sorted(!) array of longs
        for(int i=0;i<ArrayToSearch.length;i++) {
            if (ArrayToSearch[i] == LongToSearch)
                return i;
        }
        return -1;
    }
    /**
     * The Long from the list is unboxed for ==, so values are compared by number, not by object
     * identity.
     */
    public static int FindLongInArray(final long LongToSearch, final List<Long> ArrayToSearch){//function for searching value in non sorted(!) array list of longs
        for(int i=0;i<ArrayToSearch.size();i++) {
            if (ArrayToSearch.get(i) == LongToSearch)
                return i;
        }
        return -1;
    }

    /**
     * When IgnoreDublicates is true and the value is already present, the same array comes back;
     * for example adding 5 to {3,5} gives {3,5}, while with the flag off it gives {3,5,5}.
     */
    public static long[] AddLongToArray(final long AddingLong, long[] InArray,final boolean IgnoreDublicates){
        if((!IgnoreDublicates)||//IgnoreDublicates flag off
                (FindLongInArray(AddingLong, InArray)<0)){ //dublicates not found
            long[] ret=new long[InArray.length+1];
            for(int i=0;i<InArray.length;i++){
                ret[i]=InArray[i];
            }
            ret[ret.length-1]=AddingLong;
            InArray=ret;
        }
        return InArray;
    }

    public static long[] DeleteLongFromArray(final int index, long[] InArray){
        // An index at or past the end returns the input unchanged; for example deleting index 1
        // from {4,6,8} gives {4,8}.
        if(index<InArray.length) {
            long[] ret = new long[InArray.length - 1];
            int i=0;
            for(;i<index;i++)
                ret[i]=InArray[i];
            i=index+1;
            for(;i<InArray.length;i++)
                ret[i-1]=InArray[i];
            InArray=ret;
        }
        return InArray;
    }

    /**
     * Rebuilds the array through AddLongToArray with duplicates ignored, so repeated values that
     * remain are also collapsed: removing 5 from {3,5,3,7} gives {3,7}.
     */
    public static long[] DeleteLongFromArray(final long value, long[] InArray){
        long[] ret=new long[0];
        for(int i=0;i<InArray.length;i++)
            if(InArray[i]!=value)
                ret=AddLongToArray(InArray[i],ret,true);
        return ret;
    }

    public static long GetCurrentTimestamp(){
        Date dt=new Date();
        // Whole seconds since the epoch, with the milliseconds cut off by integer division.
        return dt.getTime()/1000;
    }
    public static String TimestampToString(final long timestamp){
        // The Date constructor reads the argument as milliseconds since the epoch, and toString
        // formats it in the default time zone.
        Date dt=new Date(timestamp);
        return dt.toString();
    }
    public static boolean SaveStringToFile (String data, File file){
        boolean ret=false;
        // The writer is closed on every path, and a failed close also returns false.
        try(FileWriter fw=new FileWriter(file)){
            fw.write(data);
            ret=true;
        }
        catch (Exception ex){
            ret=false;
        }
        return ret;
    }
}
