/*
 * Holds a user's profile. Name, family and phone number can be changed, while email, grade, birth
 * date and sex are read-only here.
 */
package ir.talneto.commonslibrary.model;

public class User {

    private String name;
    private String family;
    private String phoneNumber;
    private String email;
    private Grade grade;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String birthDate;
    /**
     * A primitive, so a value that is never set reads as false.
     */
    private boolean isMale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null while the user has not set a grade.
     */
    public Grade getGrade() {
        return grade;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public boolean isMale() {
        return isMale;
    }

    /**
     * Pairs a grade's id with the title shown for it.
     */
    public static class Grade {

        private long id;
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
