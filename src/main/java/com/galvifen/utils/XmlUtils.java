package com.galvifen.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an XML string into nested HashMaps, ArrayLists and Strings, with the root element as a key
 * of the returned map.
 */
public class XmlUtils {
	
	/**
	 * Holds no state between calls; each parse creates its own factory, parser and handler.
	 */
	private static XmlParser xmlParser;
	
	static {
		xmlParser = new XmlParser();
	}
	
	/**
	 * Returns null when parsing fails; the exception is only printed.
	 */
	public static HashMap<String, Object> xmlStringToMap(String xml) {
		return xmlParser.getMapFromXmlString(xml);
	}
	
	private static class XmlParser {
		
		public XmlParser() {
			
		}
		
		public HashMap<String, Object> getMapFromXmlString(String xmlString) {
			HashMap<String, Object> map = null;
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			
			XmlHandler handler;
			
			try {
				parser = factory.newSAXParser();
				
				// Do not resolve external entities when the parser allows turning them off
				try {
					parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException se) {
					// Feature not supported by this parser
				}
				
				handler = new XmlHandler();
				
				parser.parse(StringUtils.stringToInputStream(xmlString), handler);
				
				map = handler.getMap();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return map;
		}
		
	}
	
	/**
	 * Builds the map as SAX events arrive. openedObjects is a stack of open values: index 0 is the
	 * root map, and the top is the value of the innermost open element.
	 */
	private static class XmlHandler extends DefaultHandler {
		
		private HashMap<String, Object> map;
		
		private ArrayList<Object> openedObjects;
		
		private StringBuilder builder;
		
		public HashMap<String, Object> getMap() {
			return map;
		}
		
		public void startDocument() throws SAXException {
			super.startDocument();
			
			builder = new StringBuilder();
			openedObjects = new ArrayList<Object>();
			map = new HashMap<String, Object>();
			
	    	// The root map stays at index 0, so every element has an entry below it to treat as
	    	// its parent.
	    	openedObjects.add(map);
		}
		
		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			super.characters(ch, start, length);
			
			// characters may be called several times for one text node, so text accumulates here
			// until the next start or end tag clears it.
			builder.append(ch, start, length);
			
			// A still open String element takes the text read so far as its content, in its parent
			// (a map, or one of a list's single-key maps) as on the stack
			
			Object lastOpenedObject = openedObjects.get(openedObjects.size() - 1);
	    	
	    	if (lastOpenedObject instanceof String == true) {
	    		String text = builder.toString();
	    		replaceValue(openedObjects.get(openedObjects.size() - 2), lastOpenedObject, text);
	    		openedObjects.set(openedObjects.size() - 1, text);
	    	}
		}
		
		@Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
	        
			// Elements are named by qName: without namespaces, some parsers (the JDK's) leave
			// localName empty
			System.out.println("startElement: " + qName);
			
			// Text before this start tag belongs to the parent, not to this element
			builder.setLength(0);
			
	    	// Every element starts as its own empty String placeholder (not the shared "" literal).
	    	// Its parent later finds it by identity (==), not by equals.
	    	String newObject = new String("");
	    	
	    	Object lastOpenedObject = openedObjects.get(openedObjects.size() - 1);
	    	
	    	// A String element receiving a child element is replaced by a map in its parent
	    	if (lastOpenedObject instanceof String == true) {
	    		// The parent is the entry directly below the placeholder on the stack.
	    		Object prevLastOpenedObject = openedObjects.get(openedObjects.indexOf(lastOpenedObject) - 1);
				
				HashMap<String, Object> newLastObject = new HashMap<String, Object>();
				
	    		// Inside a list the placeholder sits in one of the single-key maps, so each map is
	    		// searched for the identical value.
	    		if (prevLastOpenedObject instanceof ArrayList) {
					
					@SuppressWarnings("unchecked")
					HashMap<String, Object> assocMap;
	    			
	    			String key = null;
	    			int i = 0;
	    			
					for (i = 0; i < ((ArrayList<Object>) prevLastOpenedObject).size(); i++) {
						assocMap = ((HashMap<String, Object>) ((ArrayList<Object>) prevLastOpenedObject).get(i));
						
						for (String _key : assocMap.keySet()) {
			    			if (assocMap.get(_key) == lastOpenedObject) {
			    				key = _key;
			    				
			    			}
		    			}
						
						if (key != null) {
							break;
						}
					}
					
					((HashMap<String, Object>) ((ArrayList<Object>) prevLastOpenedObject).get(i)).put(key, newLastObject);
					
					// The stack entry is swapped as well, so later events treat the new map as the
					// open element.
					openedObjects.set(openedObjects.indexOf(lastOpenedObject), newLastObject);
				}
				
				if (prevLastOpenedObject instanceof HashMap) {
					
					String key = null;
	    			
					for (String _key : ((HashMap<String, Object>) prevLastOpenedObject).keySet()) {
		    			
						if (((HashMap<String, Object>) prevLastOpenedObject).get(_key) == lastOpenedObject) {
		    				key = _key;
		    			}

		    			if (key != null) {
		    				break;
		    			}
	    			}
					
					((HashMap<String, Object>) prevLastOpenedObject).put(key, newLastObject);
					
					openedObjects.set(openedObjects.indexOf(lastOpenedObject), newLastObject);
					
				}
	    	}
	    	
	    	lastOpenedObject = openedObjects.get(openedObjects.size() - 1);
	    	
	    	// A repeated element name turns the current map into a list of maps
	    	if (lastOpenedObject instanceof HashMap) {
	    		// For <a><b/><b/></a>, the second b finds "b" already in a's map. That map becomes
	    		// the first item of a new list, giving {a=[{b=""},{b=""}]}.
	    		if (((HashMap<String, Object>) lastOpenedObject).containsKey(qName) == true) {
					Object prevLastOpenedObject = openedObjects.get(openedObjects.indexOf(lastOpenedObject) - 1);
					
					ArrayList<Object> newLastObject = new ArrayList<Object>();
					newLastObject.add(lastOpenedObject);
					
	    			// The list takes the map's place in its parent, found by identical value in one of
	    			// a list's maps or in a map.
	    			if (prevLastOpenedObject instanceof ArrayList) {
	    				replaceValue(prevLastOpenedObject, lastOpenedObject, newLastObject);
	    				openedObjects.set(openedObjects.indexOf(lastOpenedObject), newLastObject);
	    			}
	    			
	    			if (prevLastOpenedObject instanceof HashMap) {
	    				String key = null;
	    				
	    				for (String _key : ((HashMap<String, Object>) prevLastOpenedObject).keySet()) {
			    			
		    				if (((HashMap<String, Object>) prevLastOpenedObject).get(_key) == lastOpenedObject) {
			    				key = _key;
			    			}
		    			}
	    				
	    				if (key != null) {
	    					((HashMap<String, Object>) prevLastOpenedObject).put(key, newLastObject);
	    					
	    					openedObjects.set(openedObjects.indexOf(lastOpenedObject), newLastObject);
	    				}
	    			}
	    		}
	    	}
	        
	    	lastOpenedObject = openedObjects.get(openedObjects.size() - 1);
	    	
	    	// Inside a list each element becomes its own single-key map, so repeated names keep
	    	// document order.
	    	if (lastOpenedObject instanceof ArrayList) {
	    		HashMap<String, Object> map = new HashMap<String, Object>();
	    		map.put(qName, newObject);
	    		
	    		((ArrayList<Object>) lastOpenedObject).add(map);
	    	} else if (lastOpenedObject instanceof HashMap) {
	    		((HashMap<String, Object>) lastOpenedObject).put(qName, newObject);
	    	} else {
	    		// Reached only when the top of the stack is neither container; the element is
	    		// still pushed below.
	    		System.out.println("erreur xml parsing");
	    	}
	    	
	    	openedObjects.add(newObject);
	    }
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			
			System.out.println("builder: " + builder);
			System.out.println("endElement: " + localName);
			
			// Pops the innermost element; its value stays in the parent container.
			openedObjects.remove(openedObjects.size() - 1);
			
			// Clearing at every end tag means text after a child's end tag starts empty.
			builder.setLength(0);
		}
		
		public void endDocument() throws SAXException {
			super.endDocument();
		}
		
		/**
		 * Puts value in place of the identical (==) oldValue in parent: a map, or each of a list's
		 * maps.
		 */
		private static void replaceValue(Object parent, Object oldValue, Object value) {
			for (Object container : parent instanceof ArrayList ? (ArrayList<Object>) parent : Collections.singletonList(parent)) {
				for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) container).entrySet()) {
					if (entry.getValue() == oldValue) {
						entry.setValue(value);
					}
				}
			}
		}
		
	}
	
}
