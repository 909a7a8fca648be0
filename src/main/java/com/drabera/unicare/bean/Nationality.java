/*
 * Holds one nationality entry; toString returns NATION_TYPE_NAME, so string conversion shows the
 * name.
 */
package com.drabera.unicare.bean;

public class Nationality {
    /**
     * NATION_TYPE_ID : 3306147
     * NATION_TYPE_NAME : 白族
     */

    public String NATION_TYPE_ID;
    public String NATION_TYPE_NAME;

    @Override
    public String toString() {
        return this.NATION_TYPE_NAME;
    }
}
