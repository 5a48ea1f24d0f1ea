/*
 * Runs both writer programs, then reads each output file back with ObjectInputStream and checks
 * how many objects it holds and what some of them are, by position. readBack turns each object
 * into one line. For Person, Student and Book that line is the simple class name, then every
 * declared field as name=value in reflection order. For any other object it is the class name,
 * then its toString. The expected strings therefore depend on how those three classes declare
 * their fields.
 */
package javabinary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class ObjectWritersTest {

    /** Reads every object back as ObjectReaderGUI does: declared fields, in order. */
    static List<String> readBack(String file) throws Exception {
        List<String> shown = new ArrayList<>();
        // Objects are read until readObject throws EOFException, which ends the list; any other
        // read failure propagates and fails the test.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            while (true) {
                Object obj;
                try {
                    obj = in.readObject();
                } catch (EOFException end) {
                    return shown;
                }
                StringBuilder line = new StringBuilder(obj.getClass().getSimpleName());
                if (obj instanceof Person || obj instanceof Student || obj instanceof Book) {
                    for (Field f : obj.getClass().getDeclaredFields()) {
                        // setAccessible lets Field.get read private fields, which would otherwise
                        // throw IllegalAccessException.
                        f.setAccessible(true);
                        line.append(' ').append(f.getName()).append('=').append(f.get(obj));
                    }
                } else {
                    line.append(' ').append(obj);
                }
                shown.add(line.toString());
            }
        }
    }

    @Test
    void writersWriteObjectsThatReadBackInOrder() throws Exception {
        // The files read below are relative paths, so they resolve against the same working
        // directory the writers use.
        ObjectWriter.main(new String[0]);
        StudentWriter.main(new String[0]);

        List<String> objects = readBack("objects.bin");
        assertEquals(6, objects.size());
        assertEquals("Person name=Alice Smith age=30 height=1.75", objects.get(0));
        assertEquals("Book title=1984 author=George Orwell year=1949", objects.get(4));

        List<String> students = readBack("students.bin");
        assertEquals(24, students.size());
        assertEquals("Student studentId=S001 name=Alice Wonderland major=Computer Science gpa=3.8", students.get(0));
        assertEquals("Person name=Grace Hopper age=92 height=1.65", students.get(4));
        assertEquals("String Hello World!", students.get(7));
        assertEquals("Long 40000000000", students.get(15));
        assertEquals("Character X", students.get(23));
    }
}
