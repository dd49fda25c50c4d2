/*
 * Reads a FreeRADIUS-format dictionary into AttributeType objects and follows $INCLUDE lines by
 * recursion. parse reads the main file and copies the result into a new list. readFile walks one
 * file line by line and skips comments, blank lines and VALUE lines. Vendor state is local to each
 * readFile call, so an included file neither sees nor changes the vendor context of the file that
 * includes it. Attributes read while a vendor is active carry its id, and all others have none.
 */
package su.cynevex.justradius.dictionary.loader.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import su.cynevex.justradius.packet.attribute.AttributeType;

public class FreeradiusDictionaryParser {

    Logger logger = Logger.getLogger(FreeradiusDictionaryParser.class);

    public List<AttributeType> parse(String pathToDictionaryDir, String mainDictionaryFile) {
        List<AttributeType> loadedAttributes = new ArrayList<AttributeType>();
        List<AttributeType> attributes =  readFile(pathToDictionaryDir, mainDictionaryFile);
        loadedAttributes.addAll(attributes);
        logger.debug("parsed "+loadedAttributes.size()+" attributes from dictionary");
        return loadedAttributes;
    }

    private List<AttributeType> readFile(String pathToDictionaryDir, String mainDictionaryFile) {
        // Путь к файлу словаря
        String pathToDictionaryFile = pathToDictionaryDir + "/" + mainDictionaryFile;
        File file = new File(pathToDictionaryFile);
        List<AttributeType> foundAttributes = new ArrayList<AttributeType>();
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            Boolean isVendor = false;

            String vendorName = null;
            String vendorId = null;
            String vendorExtra = null;
            String line;
            // Lines are trimmed first, so indented directives and comments are recognised; a line
            // that matches none of the prefixes below is ignored.
            while((line = br.readLine()) != null) {
                line = line.trim();
                if(line.startsWith("#") || line.length() == 0)
                    continue;

                if(line.startsWith("$INCLUDE")) {
                    String[] parts = line.split("[\t ]+");
                    // The include name is the second whitespace-separated token. It is resolved
                    // against the dictionary directory, not the including file's location, so
                    // nested includes all share one base directory.
                    String includeFileName = parts[1];
                    File includeFile = new File(pathToDictionaryDir + "/" + includeFileName);
                    if(!includeFile.exists()) {
                        logger.warn("didn't find dictionary file '"+includeFile.getName()+"' " +
                                "specified for inclusion in file '"+file.getName()+"'");
                        continue;
                    }
                    logger.debug("Including file: "+includeFileName);
                    List<AttributeType> attrListFromInclude = readFile(pathToDictionaryDir, includeFileName);
                    // A null result comes from an included file with an unsupported vendor format,
                    // and that file then adds nothing; a missing include file was already skipped
                    // with a warning above.
                    if(attrListFromInclude != null)
                        foundAttributes.addAll(attrListFromInclude);
                }

                if(line.startsWith("VALUE"))
                    continue;

                if(line.startsWith("VENDOR")) {
                    String[] parts = line.split("[\t ]+");
                    // each VENDOR line starts afresh, so a second vendor gets its own name and id
                    vendorName = null;
                    vendorId = null;
                    vendorExtra = null;
                    for(int i = 1; i < parts.length; i++) {
                        String p = parts[i].trim();
                        if(p.length() == 0)
                            continue;
                        // Tokens fill name, id, then extra in that order; further tokens are
                        // ignored.
                        if(vendorName == null)
                            vendorName = p;
                        else if(vendorId == null)
                            vendorId = p;
                        else if(vendorExtra == null)
                            vendorExtra = p;
                    }

                    // Only format=1,1 passes: substring(7) drops the 'format=' prefix and the rest
                    // is split on commas, so 'format=2,1' gives ['2','1'] and is rejected, which
                    // makes this whole file return null and drops attributes already found in it.
                    if(vendorExtra != null && vendorExtra.startsWith("format=")) {
                        String[] s = vendorExtra.substring(7).split(",");
                        if(!s[0].equals("1") || !s[1].equals("1")) {
                            logger.warn("only format=1,1 is supported for VSA. Ignoring "+file.getName());
                            br.close();
                            return null;
                        }
                    }

                    // The vendor becomes active at the VENDOR line itself, so ATTRIBUTE lines
                    // after it get its id even before any BEGIN-VENDOR.
                    isVendor = true;
                }
                // BEGIN-VENDOR only checks consistency: a vendor must be active and its name must
                // equal the second token, or parsing of this file stops with break and keeps what
                // was already collected. A BEGIN-VENDOR after END-VENDOR with no new VENDOR line
                // in between also stops it.
                if(line.startsWith("BEGIN-VENDOR")) {
                    String[] parts = line.split("[\t ]+");
                    if(!isVendor) {
                        logger.warn("dictionary file '"+file.getName()+"' " +
                                "is wrong, found VENDOR, but there was no BEGIN-VENDOR");
                        break;
                    } else if(!vendorName.equals(parts[1])) {
                        logger.warn("vendor name in VENDOR and BEGIN-VENDOR doesn't match in file '"+file.getName()+"'");
                        break;
                    }
                    logger.debug("found vendor [name = "+vendorName+", id = "+vendorId+", "
                            +"extra = "+vendorExtra+"]");
                }

                if(line.startsWith("ATTRIBUTE")) {
                    String[] parts = line.split("[\t ]+");

                    String attrName = null;
                    String attrNum = null;
                    String attrType = null;
                    String attrExtra = null;
                    // Unlike the VENDOR loop, each token past the type overwrites attrExtra, so
                    // only the last one is kept, and it is not passed to AttributeType.
                    for(int i = 1; i < parts.length; i++) {
                        String p = parts[i].trim();
                        if(p.length() == 0)
                            continue;
                        if(attrName == null)
                            attrName = p;
                        else if(attrNum == null)
                            attrNum = p;
                        else if(attrType == null)
                            attrType = p;
                        else attrExtra = p;
                    }

                    AttributeType attributeType;
                    if(isVendor) {
                            // Integer.decode accepts decimal, 0x hex and leading-zero octal, so
                            // '26' and '0x1A' both give 26; the vendor id goes through
                            // Long.valueOf and must be plain decimal.
                            attributeType = new AttributeType(Integer.decode(attrNum), attrName, attrType,
                                    Long.valueOf(vendorId));
                    } else {
                        attributeType = new AttributeType(Integer.decode(attrNum), attrName, attrType);
                    }
                    foundAttributes.add(attributeType);
                    logger.debug("found attribute [name = '"+attrName+"', number = '"+attrNum+"', " +
                            "type = '"+attrType+"'"+(isVendor ? ", vendor [name = '"+vendorName+"', "
                            +"id = '"+vendorId+"', extra = '"+vendorExtra+"']" : "")+"]");
                }

                // END-VENDOR clears only the flag; the vendor name and id stay until the next
                // VENDOR line.
                if(line.startsWith("END-VENDOR"))
                    isVendor = false;
            }
            br.close();
            return foundAttributes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return foundAttributes;
    }

}
