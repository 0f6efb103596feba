/*
 * Holds one user's name, last name, email, username, password and privilege as plain strings with
 * getters and setters, on top of what BaseModel adds; no method here checks or changes a value.
 */
package com.tallato.vicevi.model;

/**
 * Korisnik aplikacije, onako kako ga vraća server (labele iz UserEntry).
 */
public class User extends BaseModel {

    private String name;
    private String lastname;
    private String email;
    private String username;
    private String password;
    /**
     * Kept as free text: nothing in this class limits which values it may take.
     */
    private String privilege;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }
}
