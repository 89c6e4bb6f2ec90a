<%@ include file="/pages/common/header.jsp" %>
<%-- the working set of this page lives in the session under keys ending in the ts of the request --%>
<c:set var="t" value="${ts}"/>
<c:set var="channelKey" value="channel_${t}"/>
<c:set var="processKey" value="reconProcesses_${t}"/>
<c:set var="work" value="${sessionScope[channelKey]}"/>
<c:set var="current" value="${sessionScope[processKey]}"/>
<h2>Recon processes</h2>
<form name="reconProcess" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="add_reconProcess"/>
  <input type="hidden" name="redirect" value="create_reconProcess"/>
  <input type="hidden" name="ts" value="<c:out value='${t}'/>"/>
  <c:if test="${not empty idx}"><input type="hidden" name="idx" value="<c:out value='${idx}'/>"/></c:if>
  <table>
    <tr><td>Channel</td><td><select name="channelFk">
      <c:forEach var="ch" items="${channelFkList}">
      <option value="<c:out value='${ch.channelPk}'/>" <c:if test="${ch.channelPk == current.channelFk}">selected="selected"</c:if>><c:out value="${ch.channelName}"/></option>
      </c:forEach>
      <c:if test="${empty channelFkList and not empty current.channelFk}"><option value="<c:out value='${current.channelFk}'/>" selected="selected"><c:out value="${current.channelFk}"/></option></c:if>
    </select></td></tr>
    <%-- the focus script names this field "reconProcess", the action reads it as "reconProcessData" --%>
    <tr><td>Process</td><td><input type="text" name="reconProcessData" id="reconProcess" value="<c:out value='${current.reconProcess}'/>"/></td></tr>
    <tr><td>Start (HH:mm)</td><td><input type="text" name="startRecon" value="<c:out value='${current.startRecon}'/>"/></td></tr>
    <tr><td>Form type</td><td><input type="text" name="formType" value="<c:out value='${current.formType}'/>"/></td></tr>
  </table>
  <input type="submit" value="<c:out value='${empty idx ? "Add" : "Change"}'/>"/>
</form>
<table border="1">
  <tr><th>#</th><th>Channel</th><th>Process</th><th>Start</th><th>Form type</th><th></th></tr>
  <c:forEach var="p" items="${work.reconProcessesArr}" varStatus="s">
  <tr>
    <td>${s.index + 1}</td>
    <td><c:out value="${p.channelFk}"/></td>
    <td><c:out value="${p.reconProcess}"/></td>
    <td><c:out value="${p.startRecon}"/></td>
    <td><c:out value="${p.formType}"/></td>
    <td><a href="rekonConfig.do?action=edit_reconProcess&redirect=create_reconProcess&sequence=${s.index}&ts=<c:out value='${t}'/>">Edit</a>
      | <a href="rekonConfig.do?action=delete_reconProcess&redirect=create_reconProcess&sequence=${s.index}&ts=<c:out value='${t}'/>">Delete</a></td>
  </tr>
  </c:forEach>
</table>
<form name="reconProcessSave" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="create_reconProcess_ok"/>
  <input type="hidden" name="ts" value="<c:out value='${t}'/>"/>
  <input type="submit" value="Save"/> <a href="rekonConfig.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
