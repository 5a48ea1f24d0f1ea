/*
 * Holds a person's name, age and height as final fields, writable with Java object serialization.
 */
package javabinary;

import java.io.Serializable;

public class Person implements Serializable {
    private final String name;
    private final int age;
    private final double height;

    public Person(String name, int age, double height) {
        this.name = name;
        this.age = age;
        this.height = height;
    }
}
