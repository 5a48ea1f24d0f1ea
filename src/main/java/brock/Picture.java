/*
 * Holds an image in ARGB form and exposes it as Pixel objects whose setters write back through
 * updatePixelFromData. That method marks the image changed and queues each registered repaint
 * listener on the Swing event thread. Three constructors fill the image: a file dialog run on the
 * event thread while the caller waits up to 60 seconds, a path tried on the filesystem then the
 * classpath, or a blank white canvas of a given size. Failed loads fall back to a mountain image
 * or a plain white 300x300 canvas. Pixels are walked either by a fresh PixelIterator per loop or
 * by one cursor stored on the picture itself, which resetDirectIteration rewinds.
 */
package brock;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import utilities.CustomFileChooser;

public class Picture implements Iterable<Pixel>{
	
	private BufferedImage image;
	private int width;
	private int height;
	
	/**
	 * Walks pixels row by row, reading the enclosing picture's image, width and height live rather
	 * than copying them.
	 */
	private class PixelIterator implements Iterator<Pixel> {
		private int x = 0;
		private int y = 0;
	
		
		@Override
		public boolean hasNext() {
			// A null image reports no pixels, so a for-each loop over an unloaded picture simply
			// does nothing.
			return image != null && y < height;
		}
	
		
		@Override
		public Pixel next() {
			if (!hasNext()) {
				throw new NoSuchElementException("No more pixels to iterate.");
			}
			if (image == null) { 
			    throw new IllegalStateException("Image is not loaded or initialized.");
			}
			int argb = image.getRGB(x, y);
			// The shift is arithmetic, so the mask drops copied sign bits; for 0x80FF4000 this
			// gives a=128, r=255, g=64, b=0.
			int a = (argb >> 24) & 0xFF;
			int r = (argb >> 16) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = argb & 0xFF;
		
			// The Pixel carries a copy of the channels plus its picture and coordinates, so its
			// setters can write the change back.
			Pixel p = new Pixel(r, g, b, a, Picture.this, x, y);
			
			// Advance x, wrapping to the next row; with width 3, after (2,0) the cursor moves to
			// (0,1).
			x++;
			if (x >= width) {
				x = 0;
				y++;
			}
			return p;
		}
	
		
		@Override
		public void remove() {

			throw new UnsupportedOperationException("remove() is not supported.");
		}
	}
	

	/**
	 * Set by every load and pixel write and cleared only by resetImageChanged, so a consumer can
	 * poll hasImageChanged to know when to redraw.
	 */
	private boolean imageChanged = false; 
	/** Set when the no-argument constructor stops waiting for its file dialog. */
	private boolean loadAbandoned = false;
    
    /**
     * Counted down when a constructor's load finishes, letting other threads await the image.
     */
    private final CountDownLatch imageLoadLatch = new CountDownLatch(1);
    public CountDownLatch getImageLoadLatch() {
        return imageLoadLatch;
    }

	/**
	 * Each entry is queued on the Swing event thread after every successful pixel write; null
	 * listeners are ignored on add and remove.
	 */
	private final List<Runnable> repaintListeners = new ArrayList<>();


	public void addRepaintListener(Runnable listener) {
		if (listener != null) {
			repaintListeners.add(listener);
		}
	}

	public void removeRepaintListener(Runnable listener) {
		if (listener != null) {
			repaintListeners.remove(listener);
		}
	}
    
	
	/**
	 * Images with any transparency are drawn over a white fill, so a fully transparent pixel comes
	 * out white; opaque images are only converted to TYPE_INT_ARGB when they are not already that
	 * type.
	 */
	private BufferedImage flattenTransparencyToWhite(BufferedImage originalImage) {
		if (originalImage == null || originalImage.getTransparency() == Transparency.OPAQUE) {
			if (originalImage.getType() == BufferedImage.TYPE_INT_ARGB) {
				return originalImage; 
			}
			// Drawing onto a new ARGB image copies the pixels into the type that getRGB and setRGB
			// here expect.
			BufferedImage argbImage = new BufferedImage(
				originalImage.getWidth(), originalImage.getHeight(),
				BufferedImage.TYPE_INT_ARGB
			);
			Graphics2D g2d = argbImage.createGraphics();
			g2d.drawImage(originalImage, 0, 0, null);
			g2d.dispose();
			return argbImage; 
		}
		// Create a new image with the desired type, e.g., TYPE_INT_ARGB
        BufferedImage newImage = new BufferedImage(
            originalImage.getWidth(), originalImage.getHeight(),
            BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = newImage.createGraphics();
		g2d.setColor(Color.WHITE); 
		g2d.fillRect(0, 0, originalImage.getWidth(), originalImage.getHeight());
		g2d.drawImage(originalImage, 0, 0, null); 
		g2d.dispose();
		return newImage;
	}
    
	
	public Picture() {

	

        // A private latch the constructor waits on, separate from the public imageLoadLatch that
        // other threads may hold.
        final CountDownLatch localLatch = new CountDownLatch(1);

	    // The dialog runs on the Swing event thread while the constructing thread blocks on
	    // localLatch below.
	    SwingUtilities.invokeLater(() -> {
            boolean imageLoadedSuccessfully = false;
	        try {
	            CustomFileChooser fileChooser = new CustomFileChooser(CustomFileChooser.FileType.IMAGE);
	            fileChooser.setDialogTitle("Select an Image File");
	            int returnValue = fileChooser.showOpenDialog(null);

	            if (returnValue == JFileChooser.APPROVE_OPTION) {
	                File selectedFile = fileChooser.getSelectedFile();
                    if (selectedFile != null) { // Ensure a file was actually selected
                        // Get selected image file
                        BufferedImage loadedImage = ImageIO.read(selectedFile);
                        // ImageIO.read returns null when no reader accepts the file; turning that
                        // into an IOException routes it to the same fallback in finally.
                        if (loadedImage == null) {
                            // This can happen if the file is not a valid image, is corrupted, or permissions issue
                            throw new IOException("Could not read image from file: " + selectedFile.getAbsolutePath() + ". File might be corrupted or not a supported image format.");
                        }
                        // Transparency handling
                        synchronized (this) {
                            // Checked under the same lock as the timeout path, so an image chosen
                            // after the constructor gave up never replaces the placeholder it
                            // installed.
                            if (this.loadAbandoned) {
                                return; // the constructor has already given up and returned
                            }
                            this.image = flattenTransparencyToWhite(loadedImage);
                            this.width = this.image.getWidth();
                            this.height = this.image.getHeight();
                            this.imageChanged = true;
                            imageLoadedSuccessfully = true;
                        }
                        System.out.println("Image loaded successfully from file chooser: " + selectedFile.getAbsolutePath());
                    }
	            } else {
	                System.out.println("Image selection cancelled by user. Attempting to load default image.");
	            }
	        } catch (IOException ex) {
	            System.err.println("Error during file chooser or image loading: " + ex.getMessage());
	        } finally { 
	            synchronized (this) {
	                // Covers cancellation, an approved dialog with no file, and a failed read,
	                // unless the constructor has already abandoned the load.
	                if (!imageLoadedSuccessfully && !this.loadAbandoned) {
	                    loadDefaultMountainOrWhite();
	                }
	                // Guards against finishing with a null image or zero dimensions.
	                if (this.image == null || this.width == 0 || this.height == 0) {
	                    loadDefaultMountainOrWhite();
	                }
	            }
                // Both latches are released in finally, so waiters are freed even after an error.
                localLatch.countDown(); // Signal completion of this async task
				this.imageLoadLatch.countDown();
	        }
	    });
	    try {
	        // Block the constructing thread until loading is done
            // Set a timeout to prevent indefinite blocking.
	        if (!localLatch.await(60, TimeUnit.SECONDS)) {
	            System.err.println("Picture initialization timed out. Image might not be fully loaded.");
	            // Ensure fallback if timeout occurs and image is still null. The dialog task, still
	            // running, then leaves the picture alone.
	            synchronized (this) {
	                // Setting this under the lock makes the still-running dialog task skip
	                // installing its image.
	                this.loadAbandoned = true;
	                if (this.image == null) {
                         initDefaultPicture("Initialization timed out.");
                    }
	            }
	        }
	    } catch (InterruptedException e) {
	        Thread.currentThread().interrupt(); // Preserve interrupt status
	        System.err.println("Picture initialization interrupted: " + e.getMessage());
	        // Ensure a fallback image if interrupted and image isn't set
	        if (this.image == null) {
                initDefaultPicture("Initialization interrupted.");
            }
            // Releases imageLoadLatch waiters when the dialog task has not yet done so.
            if (this.imageLoadLatch.getCount() > 0) { // If interrupted before count down
                 this.imageLoadLatch.countDown();
            }
	    }


	}

	/**
	 * Tries the classpath resource /images/mountain.png, then user.dir/src/images/mountain.png,
	 * then user.dir/images/mountain.png; if none is found or decodes, or reading throws, it leaves
	 * a 300x300 white ARGB canvas.
	 */
	private void loadDefaultMountainOrWhite() {

		// A null stream is allowed in try-with-resources, and close is then skipped.
		try (InputStream is = getClass().getResourceAsStream("/images/mountain.png")) {
			BufferedImage fallback = null;

			if (is != null) {
				fallback = ImageIO.read(is);
				System.out.println("Default image loaded from classpath: /images/mountain.png");
			} else {
				Path cwd = Paths.get(System.getProperty("user.dir"));
				File f = cwd.resolve("src").resolve("images").resolve("mountain.png").toFile();
				if (!f.isFile()) {
					f = cwd.resolve("images").resolve("mountain.png").toFile();
				}
				if (f.isFile()) {
					fallback = ImageIO.read(f);
					System.out.println("Default image loaded from filesystem: " + f.getAbsolutePath());
				}
			}

			if (fallback != null) {

				this.image = flattenTransparencyToWhite(fallback);
				this.width = this.image.getWidth();
				this.height = this.image.getHeight();
				this.imageChanged = true;
				return;
			}
		} catch (IOException e) {
			System.err.println("Error loading default mountain.png: " + e.getMessage());
		}
		this.width = 300;
		this.height = 300;
		this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = this.image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, this.width, this.height);
		g2d.dispose();
		this.imageChanged = true;
	}

	/**
	 * Builds a 300x300 white canvas and, when a message is given, draws it centred in red bold
	 * Arial.
	 */
	private void initDefaultPicture(String message) {
		this.width = 300; // Default width
		this.height = 300; // Default height
		this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = this.image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, this.width, this.height);
		// Optionally draw the error message on the image
		if (message != null && !message.isEmpty()) {
			g2d.setColor(Color.RED);
			g2d.setFont(new Font("Arial", Font.BOLD, 16));
			FontMetrics fm = g2d.getFontMetrics();
			// For example, a 200-pixel-wide message starts at x = (300 - 200) / 2 = 50.
			int x = (this.width - fm.stringWidth(message)) / 2;
			// Centres the text box vertically, then adds the ascent to get the baseline; with
			// height 19 and ascent 15, y = 140 + 15 = 155.
			int y = (this.height - fm.getHeight()) / 2 + fm.getAscent();
			g2d.drawString(message, x, y);
		}
		g2d.dispose();
		this.imageChanged = true; // Mark image as changed
	}



	/**
	 * Nothing loads asynchronously here, so the latch is released at once after filling the canvas
	 * white.
	 */
	public Picture(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Width and height must be positive.");
		}
		this.width = width;
		this.height = height;
		this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = this.image.createGraphics();
		g2d.setColor(Color.WHITE); // Default background
		g2d.fillRect(0, 0, this.width, this.height);
		g2d.dispose();
		this.imageChanged = true;
		imageLoadLatch.countDown();
	}

    /**
     * Anchors a relative path to user.dir, then tries user.dir/images/path; returns null when
     * neither names a readable file.
     */
    private static File resolveFromCwd(String path) {
	File f = new File(path);
	if (!f.isAbsolute()) {
		f = new File(System.getProperty("user.dir"), path);
	}
	if (f.isFile() && f.canRead()) return f;

	File f2 = new File(System.getProperty("user.dir"), "images" + File.separator + path);
	return (f2.isFile() && f2.canRead()) ? f2 : null;
    }

    /**
     * The base is the parent of this class's code-source location, so for /app/lib/app.jar it is
     * /app/lib; it tries base/relativePath, then base/images/relativePath, and throws otherwise.
     */
    private static File resolveFromClassLocation(String relativePath, Class<?> clazz) throws IOException {
        URL location = clazz.getProtectionDomain().getCodeSource().getLocation();
        Path basePath = Paths.get(location.getPath()).getParent();


	Path candidate = basePath.resolve(relativePath).normalize();
        File f = candidate.toFile();
        if (f.isFile() && f.canRead()) return f;


	File f2 = basePath.resolve("images").resolve(relativePath).toFile();
        if (f2.isFile() && f2.canRead()) return f2;

        throw new IOException("Could not resolve " + relativePath + " relative to " + basePath);
    }


    /**
     * Tries the path as a file (relative paths anchored to user.dir), then as a classpath
     * resource, then the default image.
     */
    public Picture(String filePath) {
        try {
        BufferedImage tempImage = null;
        //Try absolute or CWD-relative filesystem path first
        File file = new File(filePath);
        if (!file.isAbsolute()) {
        	//Anchor relative paths to the working directory
        	file = new File(System.getProperty("user.dir"), filePath);
        }
        try {
        	// A canonicalization failure only warns; the uncanonical path is still tried.
        	file = file.getCanonicalFile();
        } catch (IOException e) {
        	System.err.println("Warning: could not canonicalize path: " + file.getPath());
        }
        if (file.isFile() && file.canRead()) {
        	tempImage = ImageIO.read(file);
        	if (tempImage != null) {
        		System.out.println("Loaded image from filesystem: " + file.getAbsolutePath());
        	}
        }
        //Try classpath resource as a fallback
        if (tempImage == null) {
        	// A leading slash is used as given; otherwise the name goes under /images/, so cat.png
        	// becomes /images/cat.png.
        	String resourcePath = filePath.startsWith("/") ? filePath : "/images/" + filePath;

        	try (InputStream is = getClass().getResourceAsStream(resourcePath)) {
        		if (is != null) {
        			tempImage = ImageIO.read(is);
        			if (tempImage != null) {
        				System.out.println("Loaded image from classpath: " + resourcePath);
        			}
        		}
        	}
        }
        if (tempImage == null) {

        	System.err.println("Image not found or unreadable: " + filePath + " — using mountain.png fallback.");
        	loadDefaultMountainOrWhite();
        	// Returning here still runs the finally block, so the latch is released.
        	return;
        }
        this.image = flattenTransparencyToWhite(tempImage);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.imageChanged = true;
        } catch (IOException e) {
        	System.err.println("Error loading image '" + filePath + "': " + e.getMessage());
        	loadDefaultMountainOrWhite();
        } finally {
        	imageLoadLatch.countDown();
        }
    }

  	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return width;
	}


	public int getHeight() {
		return height;
	}

	/**
	 * Returns null rather than throwing for a missing image or out-of-range coordinates; the Pixel
	 * is a snapshot of the channels at the time of the call.
	 */
	public Pixel getPixel(int x, int y) {
		if (image == null) { 
			System.err.println("Error: Image is unexpectedly null after initialization.");
			return null;
		}
		if (x < 0 || x >= width || y < 0 || y >= height) {
			System.err.println("Coordinates (" + x + ", " + y + ") are out of bounds for image (" + width + "x" + height + ").");
			return null;
		}
		int argb = image.getRGB(x, y);
		int alpha = (argb >> 24) & 0xFF;
		int red = (argb >> 16) & 0xFF;
		int green = (argb >> 8) & 0xFF;
		int blue = argb & 0xFF;

		return new Pixel(red, green, blue, alpha, this, x, y);
	}

	/**
	 * Returning the picture itself means each for-each loop gets a fresh PixelIterator from
	 * iterator().
	 */
	public Iterable<Pixel> getPixels() {
		return this; // 'this' refers to the Picture instance, which is Iterable
	}
	public void updatePixelFromData(int x, int y, int r, int g, int b, int a) {
		// Packs channels as 0xAARRGGBB, so a=255, r=16, g=32, b=48 gives 0xFF102030; each channel
		// must be 0–255 or it spills into its neighbour's byte.
		int argb = (a << 24) | (r << 16) | (g << 8) | b;
		if (this.image != null && x >= 0 && x < this.width && y >= 0 && y < this.height) {
			this.image.setRGB(x, y, argb);
			this.imageChanged = true; 
			// Every listener is queued once per written pixel, so a pass over a whole image queues
			// width × height runs of each listener.
			for (Runnable listener : repaintListeners) {
				SwingUtilities.invokeLater(listener);
			}

		} else {
			System.err.println("Attempted to update pixel out of bounds or on null image: (" + x + "," + y + ")");
		}
	}
	public boolean hasImageChanged() {
		return this.imageChanged;
	}

	
	public void resetImageChanged() {
		this.imageChanged = false;
	}
	

	@Override
	public Iterator<Pixel> iterator() {
		return new PixelIterator();
	}

	
	/**
	 * Cursor for the picture's own hasNext and next, shared by every caller of this picture and
	 * independent of any PixelIterator; it never rewinds by itself.
	 */
	private int currentX = 0;
	private int currentY = 0;

	
	public boolean hasNext() {
		return image != null && currentY < height;
	}

	
	public Pixel next() {
		if (!hasNext()) { 
			throw new NoSuchElementException("No more pixels to iterate.");
		}

		if (image == null) { 
			throw new IllegalStateException("Image is not loaded or initialized.");
		}
		int argb = image.getRGB(currentX, currentY);
		int a = (argb >> 24) & 0xFF;
		int r = (argb >> 16) & 0xFF;
		int g = (argb >> 8) & 0xFF;
		int b = argb & 0xFF;

		Pixel p = new Pixel(r, g, b, a, this, currentX, currentY);

		
		currentX++;
		if (currentX >= width) {
			currentX = 0;
			currentY++;
		}

		return p;
	}

	/**
	 * Rewinds the shared cursor to (0,0) so direct iteration can start over.
	 */
	public void resetDirectIteration() {
		this.currentX = 0;
		this.currentY = 0;
	}


}
