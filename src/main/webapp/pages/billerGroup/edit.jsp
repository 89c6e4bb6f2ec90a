<%@ include file="/pages/common/header.jsp" %>
<c:set var="billerGroupKey" value="billerGroup_${ts}"/>
<c:set var="group" value="${sessionScope[billerGroupKey]}"/>
<script type="text/javascript">
// the biller's active groups as an XML tree
function showTree(biller) {
  var r = new XMLHttpRequest();
  r.open('GET', 'billerGroup.do?action=generateBillerGroupTree&biller=' + encodeURIComponent(biller), true);
  r.onload = function() {
    var out = [];
    function walk(node, depth) {
      for (var i = 0; i < node.childNodes.length; i++) {
        var c = node.childNodes[i];
        if (c.nodeName == 'billerGroup') {
          out.push(new Array(depth + 1).join('&nbsp;&nbsp;&nbsp;&nbsp;') + c.getAttribute('code') + ' - ' + c.getAttribute('name'));
          walk(c, depth + 1);
        }
      }
    }
    if (r.responseXML) { walk(r.responseXML.documentElement, 0); }
    document.getElementById('tree').innerHTML = out.join('<br/>');
  };
  r.send();
}
</script>
<h2>Biller group</h2>
<form name="billerGroupSearch" method="get" action="billerGroup.do">
  <input type="hidden" name="action" value="edit_search"/>
  <input type="hidden" name="ts" value="<c:out value='${ts}'/>"/>
  Biller code <input type="text" name="codeNhBilCon" value="<c:out value='${billerCode}'/>"/>
  <input type="submit" value="Find"/> <a href="billerGroup.do?action=edit&clear=true">Clear</a>
</form>
<c:if test="${not empty billerCode}">
<h3><c:out value="${billerCode} - ${billerName}"/></h3>
<table border="1">
  <tr><th>Id</th><th>Code</th><th>Name</th><th>Parent</th><th></th></tr>
  <c:forEach var="item" items="${billerGroups}">
  <tr>
    <td><c:out value="${item.id}"/></td>
    <td><c:out value="${item.code}"/></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.parent.code}"/></td>
    <td><a href="billerGroup.do?action=edit_billerGroup&billerCode=<c:out value='${billerCode}'/>&indexCode=<c:out value='${item.code}'/>&ts=<c:out value='${ts}'/>">Edit</a>
      | <a href="billerGroup.do?action=remove_billerGroup&billerCode=<c:out value='${billerCode}'/>&billerName=<c:out value='${billerName}'/>&indexCode=<c:out value='${item.code}'/>&ts=<c:out value='${ts}'/>&redirect=edit">Remove</a></td>
  </tr>
  </c:forEach>
</table>
<form name="billerGroupActivate" method="get" action="billerGroup.do">
  <input type="hidden" name="action" value="activate_billerGroup"/>
  <input type="hidden" name="billerCode" value="<c:out value='${billerCode}'/>"/>
  <input type="hidden" name="billerName" value="<c:out value='${billerName}'/>"/>
  <input type="hidden" name="ts" value="<c:out value='${ts}'/>"/>
  <input type="hidden" name="redirect" value="edit"/>
  Activate the removed group <input type="text" name="indexCode"/> <input type="submit" value="Activate"/>
</form>
<h3><c:choose><c:when test="${not empty group.id}">Edit group <c:out value="${group.code}"/></c:when><c:otherwise>Add group</c:otherwise></c:choose></h3>
<form name="billerGroup" method="post" action="billerGroup.do">
  <input type="hidden" name="action" value="add_billerGroup"/>
  <input type="hidden" name="ts" value="<c:out value='${ts}'/>"/>
  <input type="hidden" name="redirect" value="edit"/>
  <input type="hidden" name="billerCode" value="<c:out value='${billerCode}'/>"/>
  <input type="hidden" name="billerName" value="<c:out value='${billerName}'/>"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${group.code}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${group.name}'/>"/></td></tr>
    <tr><td>Parent</td><td><select name="parentCode">
      <option value=""></option>
      <c:forEach var="item" items="${billerGroups}">
      <option value="<c:out value='${item.id}'/>" <c:if test="${item.id == group.parent.id}">selected="selected"</c:if>><c:out value="${item.code} - ${item.name}"/></option>
      </c:forEach>
    </select></td></tr>
  </table>
  <input type="submit" value="Save"/>
</form>
<p><a href="javascript:showTree('<c:out value='${billerCode}'/>')">Show the group tree</a></p>
<div id="tree"></div>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
