/*
 * Posts a short description and a zip file through ClientHttpRequest, then parses the reply as XML
 * into a DOM. It prints the server, name, response and error values that XPath picks out of it.
 */
package ralvobex.ui.util;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadFileTest {

  
  public static void main(String argv []) throws Exception{
    String url = "http://www.uploads.example/jpilot-db/uploaddb.php";

    ClientHttpRequest request = new ClientHttpRequest(url);
    request.setParameter("shortDescription", "Short");
    request.setParameter("userfile", "7315.zip", 
                         new FileInputStream("C:\\Documents and Settings\\User\\Desktop\\7315.zip"));
    InputStream is = request.post();
    
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // turn off all validation.
    factory.setValidating(false);
    // do not resolve external entities from the server response
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // Entity references stay as nodes of their own, and getNodeStringValue reads only text and
    // CDATA children, so text under such a reference is left out.
    factory.setExpandEntityReferences(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document d = builder.parse(is);

    System.out.println("Server : " + getStringValue(d, "/upload/file/url/server"));
    System.out.println("Name   : " + getStringValue(d, "/upload/file/url/name"));

    System.out.println("Response : " + getStringValue(d, "/upload/response"));
    // A missing element prints as "null", since getStringValue returns null when nothing matches.
    System.err.println("Error : " + getStringValue(d, "/upload/error"));

  }


  private static String getStringValue(Node node, String xpath) throws TransformerException{
    // selectSingleNode yields the first match in document order, or null when there is none.
    Node n = XPathAPI.selectSingleNode(node, xpath);
    return getNodeStringValue(n);
  } 

  /**
   * Only direct text and CDATA children are joined; text inside child elements is skipped, so
   * <name>a<![CDATA[b]]><x>c</x></name> gives "ab".
   */
  private static String getNodeStringValue(Node node){
    if (node == null) return null;
    NodeList nl = node.getChildNodes();
    StringBuffer sb = new StringBuffer();
    Node n;
    for (int i = 0; i < nl.getLength(); i++){
      n = nl.item(i);
      switch(n.getNodeType()){
      case Node.TEXT_NODE:
      case Node.CDATA_SECTION_NODE:
        sb.append(n.getNodeValue());
        break;
      }
    }
    return sb.toString();
  }

  
}
