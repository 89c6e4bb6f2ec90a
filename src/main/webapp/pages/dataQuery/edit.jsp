<%@ include file="/pages/common/header.jsp" %>
<c:set var="query" value="${sessionScope.dataQuery}"/>
<h2>Edit data query</h2>
<form name="dataQuery" method="post" action="dataQuery.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="dataqueryPk" value="<c:out value='${query.dataqueryPk}'/>"/>
  <table>
    <tr><td>Query code</td><td><input type="text" name="queryCode" value="<c:out value='${query.queryCode}'/>" readonly="readonly"/></td></tr>
    <tr><td>Query</td><td><textarea name="queryLine" rows="6" cols="60"><c:out value="${query.queryLine}"/></textarea></td></tr>
    <tr><td>Connection</td><td><select name="dbconnectionFk">
      <c:forEach var="conn" items="${dbconnectionFkList}">
      <option value="<c:out value='${conn.dbconnectionPk}'/>" <c:if test="${conn.dbconnectionPk == query.dbconnectionFk.dbconnectionPk}">selected="selected"</c:if>><c:out value="${conn.dsn}"/></option>
      </c:forEach>
    </select></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dataQuery.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
