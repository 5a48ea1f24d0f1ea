/*
 * Holds a student's studentId, name, major and gpa as final fields, writable with Java object
 * serialization.
 */
package javabinary;

import java.io.Serializable;

public class Student implements Serializable {
    private final String studentId;
    private final String name;
    private final String major;
    private final double gpa;

    public Student(String studentId, String name, String major, double gpa) {
        this.studentId = studentId;
        this.name = name;
        this.major = major;
        this.gpa = gpa;
    }
}
