<%@ include file="/pages/common/header.jsp" %>
<h2>Add ePayment privilege</h2>
<form name="nhprivilege" method="post" action="epayPrivilege.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${nhprivilege.code}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${nhprivilege.name}'/>"/></td></tr>
    <tr><td>Type</td><td><input type="text" name="type" value="<c:out value='${nhprivilege.type}'/>"/></td></tr>
    <tr><td>Path</td><td><input type="text" name="path" value="<c:out value='${nhprivilege.path}'/>"/> (./ for a menu heading)</td></tr>
    <tr><td>Parent</td><td><select name="parent">
      <option value=""></option>
      <c:forEach var="p" items="${nhprivilegeList}">
      <option value="<c:out value='${p.code}'/>"<c:if test="${p.code == nhprivilege.parent.code}"> selected="selected"</c:if>><c:out value="${p.name}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Priority</td><td><input type="text" name="priority" value="<c:out value='${nhprivilege.priority}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="epayPrivilege.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
