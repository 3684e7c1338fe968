// Stand-in for LinkFace OCR's LFIDCard (not served by any registry): the fields read from one side
// of a Chinese ID card. Side 0 is the front (name to number), side 1 the back (authority, validity).
package cn.linkface.idcard;

import cn.linkface.ocr.LFCard;

public class LFIDCard extends LFCard {
    private final int side;
    private String name;
    private String sex;
    private String nation;
    private String year;
    private String month;
    private String day;
    private String address;
    private String number;
    private String authority;
    private String timelimit;

    /** The front side. */
    public LFIDCard(String name, String sex, String nation, String year, String month, String day, String address, String number) {
        this.side = 0;
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.year = year;
        this.month = month;
        this.day = day;
        this.address = address;
        this.number = number;
    }

    /** The back side. */
    public LFIDCard(String authority, String timelimit) {
        this.side = 1;
        this.authority = authority;
        this.timelimit = timelimit;
    }

    public int getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getTimelimit() {
        return timelimit;
    }
}
