/*
 * Mutable holder of an int ID and two strings, name and problem_type, each set through its setter;
 * name and problem_type can also be read back.
 */
package com.albeza.albeza_shop.model;

public class PopupItemInfo {
    private int ID;
    private String name;
    private String problem_type;

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }
}
