/*
 * Writes three Student, two Person and two Book objects, then a String and pairs of primitive and
 * wrapper values, into students.bin as one serialization stream. Every value goes through
 * writeObject, so each primitive is autoboxed and is stored exactly like its wrapper partner, as a
 * Byte, Short, Integer and so on. A reader must call readObject in this exact order and cast each
 * result to the matching class.
 */
package javabinary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class StudentWriter {
    public static void main(String[] args) {
        // Opening the stream replaces any existing file with this name in the working directory.
        String fileName = "students.bin";

        // Student objects to write
        Student student1 = new Student("S001", "Alice Wonderland", "Computer Science", 3.8);
        Student student2 = new Student("S002", "Bob The Builder", "Civil Engineering", 3.2);
        Student student3 = new Student("S003", "Eve Harrington", "Literature", 3.9);

        // Other serializable objects
        Person person1 = new Person("David Lee", 28, 1.70);
        Person person2 = new Person("Grace Hopper", 92, 1.65); // The famous Admiral

        Book book1 = new Book("Dune", "Frank Herbert", 1965);
        Book book2 = new Book("Foundation", "Isaac Asimov", 1951);

        // Primitive/Wrapper objects (autoboxed)
        String message = "Hello World!";
        byte b = 1;
        Byte byteObj = 10;
        short s = 2;
        Short shortObj = 200;
        int i = 3;
        Integer intObj = 3000;
        long l = 4L;
        // The underscores only group digits; the L suffix is required because 40 billion is beyond
        // the int range.
        Long longObj = 40_000_000_000L;
        float f = 5.0f;
        Float floatObj = 50.5f;
        double d = 6.0;
        Double doubleObj = 60.6;
        boolean bool = true;
        Boolean booleanObj = false;
        char c = 'C';
        Character charObj = 'X';

        // Try-with-resources statement for safe file writing
        try (FileOutputStream fos = new FileOutputStream(fileName);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {

            // Write each object sequentially
            oos.writeObject(student1);
            oos.writeObject(student2);
            oos.writeObject(student3);
            oos.writeObject(person1);
            oos.writeObject(person2);
            oos.writeObject(book1);
            oos.writeObject(book2);
            
            // Write primitive and wrapper objects
            oos.writeObject(message);
            // The byte is boxed to Byte here, so the stream holds Byte 1 and then Byte 10; reading
            // back gives wrapper objects, never primitives.
            oos.writeObject(b);
            oos.writeObject(byteObj);
            oos.writeObject(s);
            oos.writeObject(shortObj);
            oos.writeObject(i);
            oos.writeObject(intObj);
            oos.writeObject(l);
            oos.writeObject(longObj);
            oos.writeObject(f);
            oos.writeObject(floatObj);
            oos.writeObject(d);
            oos.writeObject(doubleObj);
            oos.writeObject(bool);
            oos.writeObject(booleanObj);
            oos.writeObject(c);
            oos.writeObject(charObj);

            // Printed only when every writeObject call above returned without throwing.
            System.out.println("Student, Person, Book, String, and primitive/wrapper objects successfully written to " + fileName);

        } catch (IOException e) {
            // Handle file errors
            System.err.println("Error writing objects to file: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
