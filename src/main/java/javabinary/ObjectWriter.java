/*
 * Serializes three Person and then three Book objects into objects.bin through one
 * ObjectOutputStream. A reader must call readObject in this same order and cast each result to the
 * matching class. Any IOException, including one thrown when a class cannot be serialized, is
 * printed to standard error along with its stack trace.
 */
package javabinary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ObjectWriter {
    public static void main(String[] args) {
        // A relative name resolves against the working directory, and opening a FileOutputStream
        // on it replaces any existing contents.
        String fileName = "objects.bin";

        // Objects to write
        Person p1 = new Person("Alice Smith", 30, 1.75);
        Person p2 = new Person("Bob Johnson", 24, 1.82);
        Person p3 = new Person("Charlie Brown", 45, 1.68);

        Book b1 = new Book("The Hitchhiker's Guide to the Galaxy", "Douglas Adams", 1979);
        Book b2 = new Book("1984", "George Orwell", 1949);
        Book b3 = new Book("To Kill a Mockingbird", "Harper Lee", 1960);

        // Try-with-resources statement for safe file writing
        try (FileOutputStream fos = new FileOutputStream(fileName);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {

            // Write each object separately to the stream
            oos.writeObject(p1);
            oos.writeObject(p2);
            oos.writeObject(p3);
            oos.writeObject(b1);
            oos.writeObject(b2);
            oos.writeObject(b3);

            System.out.println("Objects successfully written to " + fileName);

        } catch (IOException e) {
            // Handle file errors
            System.err.println("Error writing objects to file: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
